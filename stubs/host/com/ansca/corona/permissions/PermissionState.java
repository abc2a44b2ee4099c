package com.ansca.corona.permissions;

/**
 * Stand-in for Corona's PermissionState, part of the stand-in Corona host in stubs/: whether
 * Android has granted a permission.
 */
public enum PermissionState {
    GRANTED, DENIED
}
