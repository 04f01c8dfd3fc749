/*
 * A mutable holder for one session's identity and settings. AppContext.loadUserInfo returns one,
 * and the fragments pass it with each ApiClient call, as the audit and record actions do. Every
 * field is a plain value with a getter and setter and no checks, so nothing here is validated or
 * derived from anything else.
 */
package com.nortavio.bean;

/**
 * The logged-in user's session. expires is in epoch seconds.
 */
public class UserInfo {
    /**
     * The int fields default to 0 and login to false until they are set, so a fresh instance looks
     * logged out.
     */
    private int userID;
    private String cookie;
    private String realName;
    private String deviceID;
    private String device;
    private String serverUrl;
    private int version;
    private int thumbsWidth;
    private int thumbsHeight;
    /**
     * Nothing here ties this flag to expires. A caller that needs to know whether the session is
     * still valid must compare expires itself.
     */
    private boolean login;
    private String username;
    private String password;
    /**
     * Holds seconds, not milliseconds: compare it with System.currentTimeMillis() / 1000, for
     * example 1,700,000,000,000 ms gives 1,700,000,000.
     */
    private int expires;

    public int getUserID() { return userID; }
    public void setUserID(int userID) { this.userID = userID; }
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getDevice() { return device; }
    public void setDevice(String device) { this.device = device; }
    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int getThumbsWidth() { return thumbsWidth; }
    public void setThumbsWidth(int thumbsWidth) { this.thumbsWidth = thumbsWidth; }
    public int getThumbsHeight() { return thumbsHeight; }
    public void setThumbsHeight(int thumbsHeight) { this.thumbsHeight = thumbsHeight; }
    public boolean isLogin() { return login; }
    public void setLogin(boolean login) { this.login = login; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getExpires() { return expires; }
    public void setExpires(int expires) { this.expires = expires; }
}
