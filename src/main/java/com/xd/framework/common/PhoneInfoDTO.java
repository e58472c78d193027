/*
 * Adds the phone's brand, model and Android release, read from Build when the object is
 * constructed, so they are serialized and signed with the common fields.
 */
package com.xd.framework.common;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

/**
 * A request that also describes the phone.
 */
public class PhoneInfoDTO extends BaseDTO {
    @JsonProperty("brand")
    private String brand = Build.BRAND;
    @JsonProperty("model")
    private String model = Build.MODEL;
    @JsonProperty("os_version")
    private String os_version = Build.VERSION.RELEASE;
}
