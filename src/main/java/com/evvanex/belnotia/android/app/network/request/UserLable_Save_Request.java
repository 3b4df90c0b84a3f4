/*
 * Declares an empty class with no fields or methods. Unlike the other request types here, it has
 * no MyRequest base.
 */
package com.evvanex.belnotia.android.app.network.request;

public class UserLable_Save_Request
{
}
