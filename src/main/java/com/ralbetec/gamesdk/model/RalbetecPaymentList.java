/*
 * Wraps a list of RalbetecPayment so it can be serialized as one object. The constructor and
 * setter store the given list reference without copying it.
 */
package com.ralbetec.gamesdk.model;

import com.ralbetec.gamesdk.core.RalbetecPayment;

import java.io.Serializable;
import java.util.List;

public class RalbetecPaymentList implements Serializable {

    private List<RalbetecPayment> list;

    public RalbetecPaymentList(List<RalbetecPayment> list) {
        this.list = list;
    }

    public List<RalbetecPayment> getList() {
        return list;
    }

    public void setList(List<RalbetecPayment> list) {
        this.list = list;
    }
}
