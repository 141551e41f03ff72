/*
 * Empty class with only a no-argument constructor; instances carry no data.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

public class RefreshRegistryListEvent {
    public RefreshRegistryListEvent() {
    }
}
