/*
 * Extends a requirement list entry with its quote records; records start null rather than empty.
 */
package com.valrerel.zft.model;

import java.util.List;

/**
 * 我要布求织布/印染详情
 *
 */
public class RequireDetailDto extends RequireListDto {

    private List<TextileOfferRecord> records;   //报价记录

    public List<TextileOfferRecord> getRecords() {
        return records;
    }

    public void setRecords(List<TextileOfferRecord> records) {
        this.records = records;
    }
}
