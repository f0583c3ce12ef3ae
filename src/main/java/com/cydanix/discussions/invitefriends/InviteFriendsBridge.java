/*
 * Empty type that is passed into push actions; AppComponent holds the one instance.
 */
package com.cydanix.discussions.invitefriends;

public class InviteFriendsBridge {
}
