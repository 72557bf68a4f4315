/*
 * Bundles one organization with a list of fabric summaries; both start null, so check before
 * iterating fabrics.
 */
package com.valrerel.zft.model;

import java.util.List;

public class FabricPushDetailDto {
	private OrgDto org;
	private List<FabricListDto> fabrics;

	public List<FabricListDto> getFabrics() {
		return fabrics;
	}

	public void setFabrics(List<FabricListDto> fabrics) {
		this.fabrics = fabrics;
	}

	public OrgDto getOrg() {
		return org;
	}

	public void setOrg(OrgDto org) {
		this.org = org;
	}
}
