// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Services that plug-ins provide to each other, one provider a service type.
 */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    /**
     * Registers the provider of the service.
     */
    public <T> void register(Class<T> service, T provider) {
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    /**
     * The registration of the service, or null when nothing provides it.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
