package com.calnobex.print;

/**
 * Read-only view shared by PrinterSettings and its Builder, so code can read settings from either
 * without building first. For driver and interface, the int getter keeps the number as stored,
 * while the enum getter returns UNRECOGNIZED when that number has no matching constant. Use the
 * int getter to keep such values when copying. The Bytes getters return the UTF-8 encoding of the
 * current string, and the PrinterSettings constructor starts address and name as "".
 */
public interface PrinterSettingsOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.calnobex.print.PrinterSettings)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>bool enabled = 1;</code>
   * @return The enabled.
   */
  boolean getEnabled();

  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @return The enum numeric value on the wire for driver.
   */
  int getDriverValue();
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @return The driver.
   */
  com.calnobex.print.Driver getDriver();

  /**
   * <code>int32 dpi = 3;</code>
   * @return The dpi.
   */
  int getDpi();

  /**
   * <code>float width = 4;</code>
   * @return The width.
   */
  float getWidth();

  /**
   * <code>float height = 5;</code>
   * @return The height.
   */
  float getHeight();

  /**
   * <code>float margin_left = 6;</code>
   * @return The marginLeft.
   */
  float getMarginLeft();

  /**
   * <code>bool cut = 7;</code>
   * @return The cut.
   */
  boolean getCut();

  /**
   * <code>float speed_limit = 8;</code>
   * @return The speedLimit.
   */
  float getSpeedLimit();

  /**
   * <code>float cut_delay = 9;</code>
   * @return The cutDelay.
   */
  float getCutDelay();

  /**
   * <code>float margin_right = 10;</code>
   * @return The marginRight.
   */
  float getMarginRight();

  /**
   * <code>float margin_top = 11;</code>
   * @return The marginTop.
   */
  float getMarginTop();

  /**
   * <code>float margin_bottom = 12;</code>
   * @return The marginBottom.
   */
  float getMarginBottom();

  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @return The address.
   */
  java.lang.String getAddress();
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @return The bytes for address.
   */
  com.google.protobuf.ByteString
      getAddressBytes();

  /**
   * <code>string name = 14;</code>
   * @return The name.
   */
  java.lang.String getName();
  /**
   * <code>string name = 14;</code>
   * @return The bytes for name.
   */
  com.google.protobuf.ByteString
      getNameBytes();

  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @return The enum numeric value on the wire for interface.
   */
  int getInterfaceValue();
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @return The interface.
   */
  com.calnobex.print.Interface getInterface();

  /**
   * <code>bool keep_alive = 16;</code>
   * @return The keepAlive.
   */
  boolean getKeepAlive();

  /**
   * <code>bool skip_white_lines_at_page_end = 17;</code>
   * @return The skipWhiteLinesAtPageEnd.
   */
  boolean getSkipWhiteLinesAtPageEnd();

  /**
   * <code>int32 text_darkness = 18;</code>
   * @return The textDarkness.
   */
  int getTextDarkness();
}
