package com.zalrara.modulesystem.service;

/**
 * A service of the module system, handed out by name through SystemContext.getSystemService.
 */
public interface SystemService {
}
