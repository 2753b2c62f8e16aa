package com.quavirex.payviceforagents.commons;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A service of the service list: its name (the SERVICE extra of its screen), its tile icon, the
 * class name of the screen that sells it, and its products.
 */
public class Service implements Serializable {
    public final String name;
    public final int image;
    public final String screen;
    public final List<Product> products;

    public Service(String name, int image, String screen, Product... products) {
        this.name = name;
        this.image = image;
        this.screen = screen;
        this.products = Arrays.asList(products);
    }

    /** A product of a service: its name, the code the VAS server knows it by, and its sub-code. */
    public static class Product implements Serializable {
        public final String name;
        public final String requestCode;
        public final String proxyCode;

        public Product(String name, String requestCode, String proxyCode) {
            this.name = name;
            this.requestCode = requestCode;
            this.proxyCode = proxyCode;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The channel a request comes from. */
    public enum Type {
        ANDROID
    }
}
