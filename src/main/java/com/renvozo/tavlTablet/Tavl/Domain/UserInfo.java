/*
 * Keeps the signed-in user's details in static fields, so one set of values is shared by the whole
 * process and read through static getters. The constructor writes to those same static fields, so
 * each new UserInfo replaces the values left by the previous one, while the static setters change
 * them one at a time.
 */
package com.renvozo.tavlTablet.Tavl.Domain;

public class UserInfo
{
    public UserInfo(int id, int clientId, String clientCode, String name, String password, UserType userType, int roleId, int masterGroupId)
    {
        _id = id;
        _clientId = clientId;
        _clientCode = clientCode;
        _name = name;
        _password = password;
        _userType = userType;
        // Class-qualified because these fields are static and share their names with the
        // parameters.
        UserInfo.roleId = roleId;
        UserInfo.masterGroupId = masterGroupId;
    }

    /**
     * These fields hold 0 or null until the constructor or a setter runs.
     */
    static int _id;
    static int _clientId;
    static String _clientCode;
    static String _name;
    static String _password;
    static UserType _userType;
    static int roleId;
    static int masterGroupId;

    /**
     * Joins name and client code with '@', e.g. name "driver" and code "C7" give "driver@C7"; a
     * null code gives "driver@", while a null or empty name throws NullPointerException.
     */
    public static String GetFullUsername(String name, String clientCode) throws Exception
    {
        if (name == null || "".equals(name))
        {
            throw new NullPointerException("Username");
        }
        else if (clientCode == null)
        {
            return name + '@';
        }
        else
        {
            return name + '@' + clientCode;
        }
    }

    public static int get_id()
    {
        return _id;
    }
    public static void set_id(int _id) {
        UserInfo._id = _id;
    }
    public static int get_clientId() {
        return _clientId;
    }
    public static void set_clientId(int _clientId)
    {
        UserInfo._clientId = _clientId;
    }
    public static String get_clientCode()
    {
        return _clientCode;
    }
    public static void set_clientCode(String _clientCode) {
        UserInfo._clientCode = _clientCode;
    }
    public static String get_name() {
        return _name;
    }
    public static void set_name(String _name) {
        UserInfo._name = _name;
    }
    public static String get_password() {
        return _password;
    }
    public static void set_password(String _password) {
        UserInfo._password = _password;
    }
    public static UserType get_userType() {
        return _userType;
    }
    public static void set_userType(UserType _userType) {
        UserInfo._userType = _userType;
    }

    public static int getRoleId() {
        return roleId;
    }

    public static void setRoleId(int roleId) {
        UserInfo.roleId = roleId;
    }

    public static int getMasterGroupId() {
        return masterGroupId;
    }

    public static void setMasterGroupId(int masterGroupId) {
        UserInfo.masterGroupId = masterGroupId;
    }
}
