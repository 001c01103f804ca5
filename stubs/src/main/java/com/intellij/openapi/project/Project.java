/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolderBase;

import java.util.HashMap;
import java.util.Map;

/** A project: its name and the services registered on it by their class. */
public class Project extends UserDataHolderBase {
  private final String name;
  private final Map<Class<?>, Object> services = new HashMap<>();

  public Project(String name) { this.name = name; }

  public String getName() { return name; }

  public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(services.get(serviceClass)); }

  public <T> void registerService(Class<T> serviceClass, T service) { services.put(serviceClass, service); }

  @Override
  public String toString() { return "Project " + name; }
}
