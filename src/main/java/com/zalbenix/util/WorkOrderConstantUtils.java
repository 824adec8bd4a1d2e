package com.zalbenix.util;

/**
 * Work-order mode: WorkOrderActivity switches it on while an installer binds a device for an order,
 * so the add-device screens carry the order id along.
 */
public class WorkOrderConstantUtils {

	public static boolean workOrder;
}
