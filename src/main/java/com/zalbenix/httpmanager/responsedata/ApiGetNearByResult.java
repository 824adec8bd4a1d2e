/*
 * Holds a list of NearbyPersonVos entries that is read and replaced through a plain getter and
 * setter.
 */
package com.zalbenix.httpmanager.responsedata;

import java.util.List;

public class ApiGetNearByResult {

    private List<NearbyPersonVos> personVos;

    public List<NearbyPersonVos> getPersonVos() {
        return personVos;
    }

    public void setPersonVos(List<NearbyPersonVos> personVos) {
        this.personVos = personVos;
    }



}
