/*
 * Precomputes two ordinal-to-branch tables for switching on a WebSocket connection state or on a
 * message type. Both are filled once when the class loads, and any constant not listed keeps the
 * default 0. Each array is sized by values(), so every ordinal of its enum indexes it.
 */
package app.conversation.ui;

import com.garvira.zone.app.data.websocket.WSConnectionState;
import com.garvira.zone.app.domain.model.MessageType;

public abstract class WebSocketMessageSwitchMap {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;

   // Maps enum ordinals to when-branch indices.
   static {
      // Connection states map in the written order: CONNECTED to 1, CONNECTING to 2, RECONNECTING
      // to 3, DISCONNECTED to 4 and FAILED to 5.
      int[] stateMapping = new int[WSConnectionState.values().length];
      try {
         stateMapping[WSConnectionState.CONNECTED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         stateMapping[WSConnectionState.CONNECTING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         stateMapping[WSConnectionState.RECONNECTING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         stateMapping[WSConnectionState.DISCONNECTED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         stateMapping[WSConnectionState.FAILED.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = stateMapping;
      // Message types map TEXT through SYSTEM to 1 through 9 in the written order, so CONTACT_CARD
      // gives 6 and RTC_CALL gives 8. Adding a branch means adding its own guarded assignment
      // here.
      int[] typeMapping = new int[MessageType.values().length];
      try {
         typeMapping[MessageType.TEXT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.IMAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.VIDEO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.AUDIO.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.FILE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.CONTACT_CARD.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.FAVORITE.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.RTC_CALL.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
      try {
         typeMapping[MessageType.SYSTEM.ordinal()] = 9;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$1 = typeMapping;
   }
}
