package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.host.entities.ConfigData;

/** Terminal parameters downloaded from an ISO host (0800 9C), stored by field 62 tag. */
public class IsoConfigData extends ConfigData {
}
