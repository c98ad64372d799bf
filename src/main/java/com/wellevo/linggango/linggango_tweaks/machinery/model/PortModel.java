package com.wellevo.linggango.linggango_tweaks.machinery.model;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorageModel;

/**
 * A kind of port: its id, the name shown on its screens and in the controller's port list, and the
 * model of the storage each port of this kind holds.
 */
public record PortModel(String id, String name, IPortStorageModel storageModel) {
}
