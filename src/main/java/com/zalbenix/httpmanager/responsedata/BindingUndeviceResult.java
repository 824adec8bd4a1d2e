package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

/**
 * Reply to bindingUndevice, which adds a device that has no hardware.
 */
public class BindingUndeviceResult extends BaseResult {
}
