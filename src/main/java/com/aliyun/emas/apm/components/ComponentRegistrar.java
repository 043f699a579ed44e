package com.aliyun.emas.apm.components;

import java.util.List;

import components.ComponentsProvider;

/**
 * Contributes components to Apm. Registrars are found as meta-data of ComponentDiscoveryService
 * ("com.aliyun.emas.apm.components:&lt;class name&gt;" = this interface's name) or passed in by Apm itself.
 */
public interface ComponentRegistrar {
    List<ComponentsProvider<?>> getComponents();
}
