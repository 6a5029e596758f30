/*
 * A card's name, type and two identifiers; card_number and card_id are strings, so leading zeros
 * are kept, and bank_type is 0 if absent.
 */
package com.pellalio.parknail.model;

/**
 * bank_type 1 debit, 2 credit.
 */
public class BankCard {
    private String name;
    private int bank_type;
    private String card_number;
    private String card_id;

    public String getName() {
        return name;
    }

    public int getBank_type() {
        return bank_type;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_id() {
        return card_id;
    }
}
