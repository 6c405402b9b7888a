package com.valdelor.core.api;

/** How a check turned out. */
public enum CheckResult {
    CRITICAL_SUCCESS, SUCCESS, FAILURE, CRITICAL_FAILURE;

    /** True for a plain success or a critical success — every passing result. */
    public boolean passed() {
        return this == SUCCESS || this == CRITICAL_SUCCESS;
    }
}
