/*
 * Exception for a dependency cycle; its message lists the cycle's elements, and the list itself is
 * kept by reference in cycle.
 */
package com.aliyun.emas.apm.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {
    public List cycle;

    public DependencyCycleException(ArrayList list) {
        super("Dependency cycle detected: " + Arrays.toString(list.toArray()));
        this.cycle = list;
    }
}
