/*
 * Subclasses MAPInformationProvider without adding or overriding any members.
 */
package com.amazon.device.gmo.map;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class GMOMapInformationProvider extends MAPInformationProvider{

}
