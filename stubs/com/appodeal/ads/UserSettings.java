// Stand-in for the Appodeal SDK's user settings (not served by any registry): the targeting values
// the adapters read. Nothing is set until a test or example calls the setters.
package com.appodeal.ads;

public class UserSettings {

    public enum Gender {
        FEMALE(1), MALE(2);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String ip;
    private Integer age;
    private String keywords;
    private Gender gender;
    private Double latitude;
    private Double longitude;

    public String getIp() {
        return ip;
    }

    public Integer getAge() {
        return age;
    }

    public String getKeywords() {
        return keywords;
    }

    public Gender getGender() {
        return gender;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    // stand-in only: a test or example calls these to fill the settings.
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLocation(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
