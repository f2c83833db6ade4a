/*
 * Keeps one store of a gold account as a mutable bean: its department code, its name and a status
 * code held as a string, with no logic beyond getters and setters.
 */
package com.elritra.superadvise.model.home.cloud.gold.register;

/**
 * A store of a gold account with its review status code.
 */
public class Store {
    private String departmentCode;
    private String departmentName;
    private String status;

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
