package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * model chứa thông tin danh sách sản phẩm
 */
public final class ProductList implements Serializable {

    /**
     * default
     */
    private static final long serialVersionUID = -4399320674725424512L;

    /**
     * The list-level fields are public and written directly, with no getters or validation.
     */
    public String country;

    public String name;

    public String currency;

    /**
     * Total is a double and is not kept in step with the prices in items by this class.
     */
    public double total;

    /**
     * model cho từng item product
     */
    public final class Product implements Serializable {

        /**
         * default
         */
        private static final long serialVersionUID = 1L;

        /**
         * region
         */
        public String region = "VN";

        /**
         * note
         */
        public String note = "";

        /**
         * id của sản phẩm
         */
        public String id;

        /**
         * label của sản phẩm
         */
        public String label;

        /**
         * chi tiết của sản phẩm
         */
        public String detail;

        /**
         * Price defaults to zero until it is set.
         */
        public double price = 0f;

    }

    /**
     * danh sách sản phẩm
     */
    public ArrayList<Product> items = new ArrayList<Product>();

}
