package unnamed;

public enum OverlayPosition {
  TOP_OVERLAYS("SystemUiOverlay.top"),
  BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

  /** Uniquely identifying tag for this overlay position. */
  public final String overlayTag;

  OverlayPosition(String tag) {
    this.overlayTag = tag;
  }
}
