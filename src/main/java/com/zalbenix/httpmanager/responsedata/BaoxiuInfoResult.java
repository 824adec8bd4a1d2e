/*
 * Carries a single RepairInfoPOJO body in addition to the fields inherited from BaseResult.
 */
package com.zalbenix.httpmanager.responsedata;

import com.zalbenix.base.BaseResult;

public class BaoxiuInfoResult extends BaseResult {

	private RepairInfoPOJO repairInfoBody;

	public RepairInfoPOJO getRepairInfoBody() {
		return repairInfoBody;
	}

	public void setRepairInfoBody(RepairInfoPOJO repairInfoBody) {
		this.repairInfoBody = repairInfoBody;
	}

}
