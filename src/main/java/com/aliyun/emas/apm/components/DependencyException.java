package com.aliyun.emas.apm.components;

/**
 * Thrown when components cannot be wired together.
 */
public class DependencyException extends RuntimeException {
    public DependencyException(String message) {
        super(message);
    }
}
