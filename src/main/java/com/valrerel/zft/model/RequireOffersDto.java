/*
 * Adds a list of offers to a requirement list entry; offers stays null until set.
 */
package com.valrerel.zft.model;

import java.util.List;

public class RequireOffersDto extends RequireListDto {

    private List<TextileOffer> offers;

    public List<TextileOffer> getOffers() {
        return offers;
    }

    public void setOffers(List<TextileOffer> offers) {
        this.offers = offers;
    }
}
