/*
 * Persistence hooks for Ips: load runs in initializer, saveIps in save.
 */
package ips.storage;

public interface IpsStorage {
    void load();
    boolean saveIps();
}
