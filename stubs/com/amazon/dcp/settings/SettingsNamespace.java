/* Stand-in for the device settings library's namespaces (the library is the device's). */
package com.amazon.dcp.settings;

public enum SettingsNamespace { DeviceGlobal, AppLocal, Default }
