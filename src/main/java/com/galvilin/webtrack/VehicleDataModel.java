/*
 * Holds one vehicle's details as plain fields with getters and setters; the constructor fills all
 * nine at once. VehicleAdapter reads regNo directly through package access and terminal and
 * thumbnailImage through getters.
 */
package com.galvilin.webtrack;

public class VehicleDataModel {
    /**
     * Drawable resource id that VehicleAdapter turns into the row thumbnail's background.
     */
    int thumbnailImage ;
    String regNo;
    String terminal;
    String engNo;
    String chasNo;
    /**
     * Boxed Boolean, so it can hold null as well as true or false; callers unboxing it must handle
     * null.
     */
    Boolean isKillRelAllowed;
    String allowedPackage;
    String packageId;
    String indUserName ;

    public String getEngNo() {
        return engNo;
    }

    public void setEngNo(String engNo) {
        this.engNo = engNo;
    }

    public String getChasNo() {
        return chasNo;
    }

    public void setChasNo(String chasNo) {
        this.chasNo = chasNo;
    }



    public String getAllowedPackage() {
        return allowedPackage;
    }

    public void setAllowedPackage(String allowedPackage) {
        this.allowedPackage = allowedPackage;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Boolean getKillRelAllowed() {
        return isKillRelAllowed;
    }

    public void setKillRelAllowed(Boolean killRelAllowed) {
        isKillRelAllowed = killRelAllowed;
    }

    /**
     * Argument order differs from field order: terminal comes fifth after chasNo, then
     * indUserName, allowedPackage and packageId, so swapping any of these String arguments still
     * compiles.
     */
    public VehicleDataModel(int thumbnailImage, String regNo,String engNo,String chasNo, String terminal,String indUserName,String allowedPackage,String packageId,Boolean isKillRelAllowed) {
        this.thumbnailImage= thumbnailImage;
        this.regNo = regNo;
        this.engNo=engNo;
        this.chasNo=chasNo;
        this.terminal = terminal;
        this.indUserName = indUserName;
        this.allowedPackage=allowedPackage;
        this.packageId=packageId;
        this.isKillRelAllowed=isKillRelAllowed;
    }

    public int getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(int thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getIndUserName() {
        return indUserName;
    }

    public void setIndUserName(String indUserName) {
        this.indUserName = indUserName;
    }


}
