/*
 * Plain holder for one town row: code, priority, coordinates, name and province. Every field is a
 * boxed type, so a missing column stays null instead of turning into 0. The getters and setters
 * only pass values through; nothing is checked or derived.
 */
package com.norvenix.trony.models.seed;

/**
 * A town of the seed database (LOCATION table of location.db).
 */
public class Location {

    /**
     * A caller that unboxes this, as in int c = getCode(), gets a NullPointerException when the
     * row has no code; the same holds for priority and the two Float coordinates.
     */
    private Integer code;
    private Integer priority;
    private Float latitude;
    private Float longitude;
    private String name;
    private String province;

    public Location() {
    }

    /**
     * The arguments follow the field declaration order, and none of them is validated.
     */
    public Location(Integer code, Integer priority, Float latitude, Float longitude, String name, String province) {
        this.code = code;
        this.priority = priority;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.province = province;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
