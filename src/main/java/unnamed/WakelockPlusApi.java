package unnamed;

/**
 * Registers the wakelock message channels.
 */
public final class WakelockPlusApi {
  public static final WakelockPlusApi INSTANCE = new WakelockPlusApi();
  /** The codec used by WakelockPlusApi. */
  public static final BinaryCodec messageCodec = new BinaryCodec(new ByteCodec(2));

  /**
   * Sets up the toggle and isEnabled channels on the `binaryMessenger`.
   * @param binaryMessenger Dart binary messenger.
   * @param api  handler of the messages, or null to clear the handlers.
   */
  public static void setUp(WakelockPlusApi instance, BinaryMessenger binaryMessenger, WakelockHandler api) {
    BasicMessageChannel channel =
        new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", (MessageCodec) messageCodec.get(), null);
    if (api != null) {
      channel.setMessageHandler(new ReplyAdapter(api, 0));
    } else {
      channel.setMessageHandler(null);
    }
    BasicMessageChannel enabledChannel =
        new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", (MessageCodec) messageCodec.get(), null);
    if (api != null) {
      enabledChannel.setMessageHandler(new ReplyAdapter(api, 1));
      return;
    }
    enabledChannel.setMessageHandler(null);
  }
}
