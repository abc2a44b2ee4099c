package com.ansca.corona.permissions;

import java.util.LinkedHashSet;

/**
 * Stand-in for Corona's PermissionsSettings, part of the stand-in Corona host in stubs/: the
 * permissions one request asks for.
 */
public class PermissionsSettings {
    private final LinkedHashSet<String> permissions = new LinkedHashSet<>();

    public void setPermissions(LinkedHashSet<String> permissionNames) {
        permissions.clear();
        permissions.addAll(permissionNames);
    }

    public LinkedHashSet<String> getPermissions() {
        return permissions;
    }

    /** Marks the request as answered; nothing in the stand-in host waits on that mark. */
    public void markAsServiced() {
    }
}
