/*
 * Read-only details attached to a system message: role, trailer plate, company, name, failure
 * reason and status. All are plain strings with getters only, so status is not checked against any
 * enum.
 */
package com.jalvalor.sdk;

public class TKNewsSystemDetails {
    private String role;

    private String trailerPlateNumber;

    private String companyName;

    private String name;

    private String fail_reason;

    private String status;


    public String getRole() {
        return role;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public String getStatus() {
        return status;
    }
}
