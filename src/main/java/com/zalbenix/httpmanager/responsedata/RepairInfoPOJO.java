/*
 * Serializable holder for one repair company's details: text fields for name, culture, phone,
 * description, products, sales, situation, services, profile and url, plus two numeric fields.
 * Every field has a plain getter and setter that store or return the value unchanged. No check or
 * conversion happens on any field.
 */
package com.zalbenix.httpmanager.responsedata;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes it and makes earlier serialized forms unreadable.
 */
public class RepairInfoPOJO implements Serializable{
    private String company;
    private String company_culture;
    private String contactphone;
    private String desc;
    /**
     * Primitive long, so it reads 0 when never set, while the String fields read null.
     */
    private long activetime;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int repairtime;
    private String main_products;
    private String sales_accounts;
    private String situation;
    private String product_service;
    private String company_profile;
    private String url;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRepairtime() {
        return repairtime;
    }

    public void setRepairtime(int repairtime) {
        this.repairtime = repairtime;
    }

    public long getActivetime() {
        return activetime;
    }

    public void setActivetime(long activetime) {
        this.activetime = activetime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getMain_products() {
        return main_products;
    }

    public void setMain_products(String main_products) {
        this.main_products = main_products;
    }

    public String getSales_accounts() {
        return sales_accounts;
    }

    public void setSales_accounts(String sales_accounts) {
        this.sales_accounts = sales_accounts;
    }

    public String getCompany_culture() {
        return company_culture;
    }

    public void setCompany_culture(String company_culture) {
        this.company_culture = company_culture;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getProduct_service() {
        return product_service;
    }

    public void setProduct_service(String product_service) {
        this.product_service = product_service;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_profile() {
        return company_profile;
    }

    public void setCompany_profile(String company_profile) {
        this.company_profile = company_profile;
    }
}
