/*
 * Holds app-wide objects, so the InviteFriendsBridge lives as long as the application.
 */
package com.cydanix.singlewikia.app;

import com.cydanix.discussions.invitefriends.InviteFriendsBridge;

public class AppComponent {

  private final InviteFriendsBridge inviteFriendsBridge = new InviteFriendsBridge();

  public InviteFriendsBridge inviteFriendsBridge() {
    return inviteFriendsBridge;
  }
}
