package com.calnobex.print;

/**
 * Protobuf type {@code com.calnobex.print.PrinterSettings}
 */
public final class PrinterSettings extends
    com.google.protobuf.GeneratedMessageLite<
        PrinterSettings, PrinterSettings.Builder> implements
    // @@protoc_insertion_point(message_implements:com.calnobex.print.PrinterSettings)
    PrinterSettingsOrBuilder {
  private PrinterSettings() {
    address_ = "";
    name_ = "";
  }
  public static final int ENABLED_FIELD_NUMBER = 1;
  private boolean enabled_;
  /**
   * <code>bool enabled = 1;</code>
   * @return The enabled.
   */
  @java.lang.Override
  public boolean getEnabled() {
    return enabled_;
  }
  /**
   * <code>bool enabled = 1;</code>
   * @param value The enabled to set.
   */
  private void setEnabled(boolean value) {
    enabled_ = value;
  }
  /**
   * <code>bool enabled = 1;</code>
   */
  private void clearEnabled() {

    enabled_ = false;
  }

  public static final int DRIVER_FIELD_NUMBER = 2;
  private int driver_;
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @return The enum numeric value on the wire for driver.
   */
  @java.lang.Override
  public int getDriverValue() {
    return driver_;
  }
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @return The driver.
   */
  @java.lang.Override
  public com.calnobex.print.Driver getDriver() {
    com.calnobex.print.Driver result = com.calnobex.print.Driver.forNumber(driver_);
    return result == null ? com.calnobex.print.Driver.UNRECOGNIZED : result;
  }
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @param value The enum numeric value on the wire for driver to set.
   */
  private void setDriverValue(int value) {
    driver_ = value;
  }
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   * @param value The driver to set.
   */
  private void setDriver(com.calnobex.print.Driver value) {
    driver_ = value.getNumber();
  }
  /**
   * <code>.com.calnobex.print.Driver driver = 2;</code>
   */
  private void clearDriver() {
    driver_ = 0;
  }

  public static final int DPI_FIELD_NUMBER = 3;
  private int dpi_;
  /**
   * <code>int32 dpi = 3;</code>
   * @return The dpi.
   */
  @java.lang.Override
  public int getDpi() {
    return dpi_;
  }
  /**
   * <code>int32 dpi = 3;</code>
   * @param value The dpi to set.
   */
  private void setDpi(int value) {
    dpi_ = value;
  }
  /**
   * <code>int32 dpi = 3;</code>
   */
  private void clearDpi() {

    dpi_ = 0;
  }

  public static final int WIDTH_FIELD_NUMBER = 4;
  private float width_;
  /**
   * <code>float width = 4;</code>
   * @return The width.
   */
  @java.lang.Override
  public float getWidth() {
    return width_;
  }
  /**
   * <code>float width = 4;</code>
   * @param value The width to set.
   */
  private void setWidth(float value) {
    width_ = value;
  }
  /**
   * <code>float width = 4;</code>
   */
  private void clearWidth() {

    width_ = 0F;
  }

  public static final int HEIGHT_FIELD_NUMBER = 5;
  private float height_;
  /**
   * <code>float height = 5;</code>
   * @return The height.
   */
  @java.lang.Override
  public float getHeight() {
    return height_;
  }
  /**
   * <code>float height = 5;</code>
   * @param value The height to set.
   */
  private void setHeight(float value) {
    height_ = value;
  }
  /**
   * <code>float height = 5;</code>
   */
  private void clearHeight() {

    height_ = 0F;
  }

  public static final int MARGIN_LEFT_FIELD_NUMBER = 6;
  private float marginLeft_;
  /**
   * <code>float margin_left = 6;</code>
   * @return The marginLeft.
   */
  @java.lang.Override
  public float getMarginLeft() {
    return marginLeft_;
  }
  /**
   * <code>float margin_left = 6;</code>
   * @param value The marginLeft to set.
   */
  private void setMarginLeft(float value) {
    marginLeft_ = value;
  }
  /**
   * <code>float margin_left = 6;</code>
   */
  private void clearMarginLeft() {

    marginLeft_ = 0F;
  }

  public static final int CUT_FIELD_NUMBER = 7;
  private boolean cut_;
  /**
   * <code>bool cut = 7;</code>
   * @return The cut.
   */
  @java.lang.Override
  public boolean getCut() {
    return cut_;
  }
  /**
   * <code>bool cut = 7;</code>
   * @param value The cut to set.
   */
  private void setCut(boolean value) {
    cut_ = value;
  }
  /**
   * <code>bool cut = 7;</code>
   */
  private void clearCut() {

    cut_ = false;
  }

  public static final int SPEED_LIMIT_FIELD_NUMBER = 8;
  private float speedLimit_;
  /**
   * <code>float speed_limit = 8;</code>
   * @return The speedLimit.
   */
  @java.lang.Override
  public float getSpeedLimit() {
    return speedLimit_;
  }
  /**
   * <code>float speed_limit = 8;</code>
   * @param value The speedLimit to set.
   */
  private void setSpeedLimit(float value) {
    speedLimit_ = value;
  }
  /**
   * <code>float speed_limit = 8;</code>
   */
  private void clearSpeedLimit() {

    speedLimit_ = 0F;
  }

  public static final int CUT_DELAY_FIELD_NUMBER = 9;
  private float cutDelay_;
  /**
   * <code>float cut_delay = 9;</code>
   * @return The cutDelay.
   */
  @java.lang.Override
  public float getCutDelay() {
    return cutDelay_;
  }
  /**
   * <code>float cut_delay = 9;</code>
   * @param value The cutDelay to set.
   */
  private void setCutDelay(float value) {
    cutDelay_ = value;
  }
  /**
   * <code>float cut_delay = 9;</code>
   */
  private void clearCutDelay() {

    cutDelay_ = 0F;
  }

  public static final int MARGIN_RIGHT_FIELD_NUMBER = 10;
  private float marginRight_;
  /**
   * <code>float margin_right = 10;</code>
   * @return The marginRight.
   */
  @java.lang.Override
  public float getMarginRight() {
    return marginRight_;
  }
  /**
   * <code>float margin_right = 10;</code>
   * @param value The marginRight to set.
   */
  private void setMarginRight(float value) {
    marginRight_ = value;
  }
  /**
   * <code>float margin_right = 10;</code>
   */
  private void clearMarginRight() {

    marginRight_ = 0F;
  }

  public static final int MARGIN_TOP_FIELD_NUMBER = 11;
  private float marginTop_;
  /**
   * <code>float margin_top = 11;</code>
   * @return The marginTop.
   */
  @java.lang.Override
  public float getMarginTop() {
    return marginTop_;
  }
  /**
   * <code>float margin_top = 11;</code>
   * @param value The marginTop to set.
   */
  private void setMarginTop(float value) {
    marginTop_ = value;
  }
  /**
   * <code>float margin_top = 11;</code>
   */
  private void clearMarginTop() {

    marginTop_ = 0F;
  }

  public static final int MARGIN_BOTTOM_FIELD_NUMBER = 12;
  private float marginBottom_;
  /**
   * <code>float margin_bottom = 12;</code>
   * @return The marginBottom.
   */
  @java.lang.Override
  public float getMarginBottom() {
    return marginBottom_;
  }
  /**
   * <code>float margin_bottom = 12;</code>
   * @param value The marginBottom to set.
   */
  private void setMarginBottom(float value) {
    marginBottom_ = value;
  }
  /**
   * <code>float margin_bottom = 12;</code>
   */
  private void clearMarginBottom() {

    marginBottom_ = 0F;
  }

  public static final int ADDRESS_FIELD_NUMBER = 13;
  private java.lang.String address_;
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @return The address.
   */
  @java.lang.Override
  public java.lang.String getAddress() {
    return address_;
  }
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @return The bytes for address.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAddressBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(address_);
  }
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @param value The address to set.
   */
  private void setAddress(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    address_ = value;
  }
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   */
  private void clearAddress() {

    address_ = getDefaultInstance().getAddress();
  }
  /**
   * <pre>
   * Connection params
   * </pre>
   *
   * <code>string address = 13;</code>
   * @param value The bytes for address to set.
   */
  private void setAddressBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    address_ = value.toStringUtf8();
    
  }

  public static final int NAME_FIELD_NUMBER = 14;
  private java.lang.String name_;
  /**
   * <code>string name = 14;</code>
   * @return The name.
   */
  @java.lang.Override
  public java.lang.String getName() {
    return name_;
  }
  /**
   * <code>string name = 14;</code>
   * @return The bytes for name.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * <code>string name = 14;</code>
   * @param value The name to set.
   */
  private void setName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    name_ = value;
  }
  /**
   * <code>string name = 14;</code>
   */
  private void clearName() {

    name_ = getDefaultInstance().getName();
  }
  /**
   * <code>string name = 14;</code>
   * @param value The bytes for name to set.
   */
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();
    
  }

  public static final int INTERFACE_FIELD_NUMBER = 15;
  private int interface_;
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @return The enum numeric value on the wire for interface.
   */
  @java.lang.Override
  public int getInterfaceValue() {
    return interface_;
  }
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @return The interface.
   */
  @java.lang.Override
  public com.calnobex.print.Interface getInterface() {
    com.calnobex.print.Interface result = com.calnobex.print.Interface.forNumber(interface_);
    return result == null ? com.calnobex.print.Interface.UNRECOGNIZED : result;
  }
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @param value The enum numeric value on the wire for interface to set.
   */
  private void setInterfaceValue(int value) {
    interface_ = value;
  }
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   * @param value The interface to set.
   */
  private void setInterface(com.calnobex.print.Interface value) {
    interface_ = value.getNumber();
  }
  /**
   * <code>.com.calnobex.print.Interface interface = 15;</code>
   */
  private void clearInterface() {
    interface_ = 0;
  }

  public static final int KEEP_ALIVE_FIELD_NUMBER = 16;
  private boolean keepAlive_;
  /**
   * <code>bool keep_alive = 16;</code>
   * @return The keepAlive.
   */
  @java.lang.Override
  public boolean getKeepAlive() {
    return keepAlive_;
  }
  /**
   * <code>bool keep_alive = 16;</code>
   * @param value The keepAlive to set.
   */
  private void setKeepAlive(boolean value) {
    keepAlive_ = value;
  }
  /**
   * <code>bool keep_alive = 16;</code>
   */
  private void clearKeepAlive() {

    keepAlive_ = false;
  }

  public static final int SKIP_WHITE_LINES_AT_PAGE_END_FIELD_NUMBER = 17;
  private boolean skipWhiteLinesAtPageEnd_;
  /**
   * <code>bool skip_white_lines_at_page_end = 17;</code>
   * @return The skipWhiteLinesAtPageEnd.
   */
  @java.lang.Override
  public boolean getSkipWhiteLinesAtPageEnd() {
    return skipWhiteLinesAtPageEnd_;
  }
  /**
   * <code>bool skip_white_lines_at_page_end = 17;</code>
   * @param value The skipWhiteLinesAtPageEnd to set.
   */
  private void setSkipWhiteLinesAtPageEnd(boolean value) {
    skipWhiteLinesAtPageEnd_ = value;
  }
  /**
   * <code>bool skip_white_lines_at_page_end = 17;</code>
   */
  private void clearSkipWhiteLinesAtPageEnd() {

    skipWhiteLinesAtPageEnd_ = false;
  }

  public static final int TEXT_DARKNESS_FIELD_NUMBER = 18;
  private int textDarkness_;
  /**
   * <code>int32 text_darkness = 18;</code>
   * @return The textDarkness.
   */
  @java.lang.Override
  public int getTextDarkness() {
    return textDarkness_;
  }
  /**
   * <code>int32 text_darkness = 18;</code>
   * @param value The textDarkness to set.
   */
  private void setTextDarkness(int value) {
    textDarkness_ = value;
  }
  /**
   * <code>int32 text_darkness = 18;</code>
   */
  private void clearTextDarkness() {

    textDarkness_ = 0;
  }

  public static com.calnobex.print.PrinterSettings parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.calnobex.print.PrinterSettings parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.calnobex.print.PrinterSettings parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.calnobex.print.PrinterSettings parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.calnobex.print.PrinterSettings prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code com.calnobex.print.PrinterSettings}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.calnobex.print.PrinterSettings, Builder> implements
      // @@protoc_insertion_point(builder_implements:com.calnobex.print.PrinterSettings)
      com.calnobex.print.PrinterSettingsOrBuilder {
    // Construct using com.calnobex.print.PrinterSettings.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>bool enabled = 1;</code>
     * @return The enabled.
     */
    @java.lang.Override
    public boolean getEnabled() {
      return instance.getEnabled();
    }
    /**
     * <code>bool enabled = 1;</code>
     * @param value The enabled to set.
     * @return This builder for chaining.
     */
    public Builder setEnabled(boolean value) {
      copyOnWrite();
      instance.setEnabled(value);
      return this;
    }
    /**
     * <code>bool enabled = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearEnabled() {
      copyOnWrite();
      instance.clearEnabled();
      return this;
    }

    /**
     * <code>.com.calnobex.print.Driver driver = 2;</code>
     * @return The enum numeric value on the wire for driver.
     */
    @java.lang.Override
    public int getDriverValue() {
      return instance.getDriverValue();
    }
    /**
     * <code>.com.calnobex.print.Driver driver = 2;</code>
     * @param value The enum numeric value on the wire for driver to set.
     * @return This builder for chaining.
     */
    public Builder setDriverValue(int value) {
      copyOnWrite();
      instance.setDriverValue(value);
      return this;
    }
    /**
     * <code>.com.calnobex.print.Driver driver = 2;</code>
     * @return The driver.
     */
    @java.lang.Override
    public com.calnobex.print.Driver getDriver() {
      return instance.getDriver();
    }
    /**
     * <code>.com.calnobex.print.Driver driver = 2;</code>
     * @param value The driver to set.
     * @return This builder for chaining.
     */
    public Builder setDriver(com.calnobex.print.Driver value) {
      copyOnWrite();
      instance.setDriver(value);
      return this;
    }
    /**
     * <code>.com.calnobex.print.Driver driver = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearDriver() {
      copyOnWrite();
      instance.clearDriver();
      return this;
    }

    /**
     * <code>int32 dpi = 3;</code>
     * @return The dpi.
     */
    @java.lang.Override
    public int getDpi() {
      return instance.getDpi();
    }
    /**
     * <code>int32 dpi = 3;</code>
     * @param value The dpi to set.
     * @return This builder for chaining.
     */
    public Builder setDpi(int value) {
      copyOnWrite();
      instance.setDpi(value);
      return this;
    }
    /**
     * <code>int32 dpi = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearDpi() {
      copyOnWrite();
      instance.clearDpi();
      return this;
    }

    /**
     * <code>float width = 4;</code>
     * @return The width.
     */
    @java.lang.Override
    public float getWidth() {
      return instance.getWidth();
    }
    /**
     * <code>float width = 4;</code>
     * @param value The width to set.
     * @return This builder for chaining.
     */
    public Builder setWidth(float value) {
      copyOnWrite();
      instance.setWidth(value);
      return this;
    }
    /**
     * <code>float width = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearWidth() {
      copyOnWrite();
      instance.clearWidth();
      return this;
    }

    /**
     * <code>float height = 5;</code>
     * @return The height.
     */
    @java.lang.Override
    public float getHeight() {
      return instance.getHeight();
    }
    /**
     * <code>float height = 5;</code>
     * @param value The height to set.
     * @return This builder for chaining.
     */
    public Builder setHeight(float value) {
      copyOnWrite();
      instance.setHeight(value);
      return this;
    }
    /**
     * <code>float height = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearHeight() {
      copyOnWrite();
      instance.clearHeight();
      return this;
    }

    /**
     * <code>float margin_left = 6;</code>
     * @return The marginLeft.
     */
    @java.lang.Override
    public float getMarginLeft() {
      return instance.getMarginLeft();
    }
    /**
     * <code>float margin_left = 6;</code>
     * @param value The marginLeft to set.
     * @return This builder for chaining.
     */
    public Builder setMarginLeft(float value) {
      copyOnWrite();
      instance.setMarginLeft(value);
      return this;
    }
    /**
     * <code>float margin_left = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarginLeft() {
      copyOnWrite();
      instance.clearMarginLeft();
      return this;
    }

    /**
     * <code>bool cut = 7;</code>
     * @return The cut.
     */
    @java.lang.Override
    public boolean getCut() {
      return instance.getCut();
    }
    /**
     * <code>bool cut = 7;</code>
     * @param value The cut to set.
     * @return This builder for chaining.
     */
    public Builder setCut(boolean value) {
      copyOnWrite();
      instance.setCut(value);
      return this;
    }
    /**
     * <code>bool cut = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearCut() {
      copyOnWrite();
      instance.clearCut();
      return this;
    }

    /**
     * <code>float speed_limit = 8;</code>
     * @return The speedLimit.
     */
    @java.lang.Override
    public float getSpeedLimit() {
      return instance.getSpeedLimit();
    }
    /**
     * <code>float speed_limit = 8;</code>
     * @param value The speedLimit to set.
     * @return This builder for chaining.
     */
    public Builder setSpeedLimit(float value) {
      copyOnWrite();
      instance.setSpeedLimit(value);
      return this;
    }
    /**
     * <code>float speed_limit = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearSpeedLimit() {
      copyOnWrite();
      instance.clearSpeedLimit();
      return this;
    }

    /**
     * <code>float cut_delay = 9;</code>
     * @return The cutDelay.
     */
    @java.lang.Override
    public float getCutDelay() {
      return instance.getCutDelay();
    }
    /**
     * <code>float cut_delay = 9;</code>
     * @param value The cutDelay to set.
     * @return This builder for chaining.
     */
    public Builder setCutDelay(float value) {
      copyOnWrite();
      instance.setCutDelay(value);
      return this;
    }
    /**
     * <code>float cut_delay = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearCutDelay() {
      copyOnWrite();
      instance.clearCutDelay();
      return this;
    }

    /**
     * <code>float margin_right = 10;</code>
     * @return The marginRight.
     */
    @java.lang.Override
    public float getMarginRight() {
      return instance.getMarginRight();
    }
    /**
     * <code>float margin_right = 10;</code>
     * @param value The marginRight to set.
     * @return This builder for chaining.
     */
    public Builder setMarginRight(float value) {
      copyOnWrite();
      instance.setMarginRight(value);
      return this;
    }
    /**
     * <code>float margin_right = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarginRight() {
      copyOnWrite();
      instance.clearMarginRight();
      return this;
    }

    /**
     * <code>float margin_top = 11;</code>
     * @return The marginTop.
     */
    @java.lang.Override
    public float getMarginTop() {
      return instance.getMarginTop();
    }
    /**
     * <code>float margin_top = 11;</code>
     * @param value The marginTop to set.
     * @return This builder for chaining.
     */
    public Builder setMarginTop(float value) {
      copyOnWrite();
      instance.setMarginTop(value);
      return this;
    }
    /**
     * <code>float margin_top = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarginTop() {
      copyOnWrite();
      instance.clearMarginTop();
      return this;
    }

    /**
     * <code>float margin_bottom = 12;</code>
     * @return The marginBottom.
     */
    @java.lang.Override
    public float getMarginBottom() {
      return instance.getMarginBottom();
    }
    /**
     * <code>float margin_bottom = 12;</code>
     * @param value The marginBottom to set.
     * @return This builder for chaining.
     */
    public Builder setMarginBottom(float value) {
      copyOnWrite();
      instance.setMarginBottom(value);
      return this;
    }
    /**
     * <code>float margin_bottom = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarginBottom() {
      copyOnWrite();
      instance.clearMarginBottom();
      return this;
    }

    /**
     * <pre>
     * Connection params
     * </pre>
     *
     * <code>string address = 13;</code>
     * @return The address.
     */
    @java.lang.Override
    public java.lang.String getAddress() {
      return instance.getAddress();
    }
    /**
     * <pre>
     * Connection params
     * </pre>
     *
     * <code>string address = 13;</code>
     * @return The bytes for address.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAddressBytes() {
      return instance.getAddressBytes();
    }
    /**
     * <pre>
     * Connection params
     * </pre>
     *
     * <code>string address = 13;</code>
     * @param value The address to set.
     * @return This builder for chaining.
     */
    public Builder setAddress(
        java.lang.String value) {
      copyOnWrite();
      instance.setAddress(value);
      return this;
    }
    /**
     * <pre>
     * Connection params
     * </pre>
     *
     * <code>string address = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearAddress() {
      copyOnWrite();
      instance.clearAddress();
      return this;
    }
    /**
     * <pre>
     * Connection params
     * </pre>
     *
     * <code>string address = 13;</code>
     * @param value The bytes for address to set.
     * @return This builder for chaining.
     */
    public Builder setAddressBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAddressBytes(value);
      return this;
    }

    /**
     * <code>string name = 14;</code>
     * @return The name.
     */
    @java.lang.Override
    public java.lang.String getName() {
      return instance.getName();
    }
    /**
     * <code>string name = 14;</code>
     * @return The bytes for name.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    /**
     * <code>string name = 14;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        java.lang.String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    /**
     * <code>string name = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearName() {
      copyOnWrite();
      instance.clearName();
      return this;
    }
    /**
     * <code>string name = 14;</code>
     * @param value The bytes for name to set.
     * @return This builder for chaining.
     */
    public Builder setNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNameBytes(value);
      return this;
    }

    /**
     * <code>.com.calnobex.print.Interface interface = 15;</code>
     * @return The enum numeric value on the wire for interface.
     */
    @java.lang.Override
    public int getInterfaceValue() {
      return instance.getInterfaceValue();
    }
    /**
     * <code>.com.calnobex.print.Interface interface = 15;</code>
     * @param value The enum numeric value on the wire for interface to set.
     * @return This builder for chaining.
     */
    public Builder setInterfaceValue(int value) {
      copyOnWrite();
      instance.setInterfaceValue(value);
      return this;
    }
    /**
     * <code>.com.calnobex.print.Interface interface = 15;</code>
     * @return The interface.
     */
    @java.lang.Override
    public com.calnobex.print.Interface getInterface() {
      return instance.getInterface();
    }
    /**
     * <code>.com.calnobex.print.Interface interface = 15;</code>
     * @param value The interface to set.
     * @return This builder for chaining.
     */
    public Builder setInterface(com.calnobex.print.Interface value) {
      copyOnWrite();
      instance.setInterface(value);
      return this;
    }
    /**
     * <code>.com.calnobex.print.Interface interface = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearInterface() {
      copyOnWrite();
      instance.clearInterface();
      return this;
    }

    /**
     * <code>bool keep_alive = 16;</code>
     * @return The keepAlive.
     */
    @java.lang.Override
    public boolean getKeepAlive() {
      return instance.getKeepAlive();
    }
    /**
     * <code>bool keep_alive = 16;</code>
     * @param value The keepAlive to set.
     * @return This builder for chaining.
     */
    public Builder setKeepAlive(boolean value) {
      copyOnWrite();
      instance.setKeepAlive(value);
      return this;
    }
    /**
     * <code>bool keep_alive = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearKeepAlive() {
      copyOnWrite();
      instance.clearKeepAlive();
      return this;
    }

    /**
     * <code>bool skip_white_lines_at_page_end = 17;</code>
     * @return The skipWhiteLinesAtPageEnd.
     */
    @java.lang.Override
    public boolean getSkipWhiteLinesAtPageEnd() {
      return instance.getSkipWhiteLinesAtPageEnd();
    }
    /**
     * <code>bool skip_white_lines_at_page_end = 17;</code>
     * @param value The skipWhiteLinesAtPageEnd to set.
     * @return This builder for chaining.
     */
    public Builder setSkipWhiteLinesAtPageEnd(boolean value) {
      copyOnWrite();
      instance.setSkipWhiteLinesAtPageEnd(value);
      return this;
    }
    /**
     * <code>bool skip_white_lines_at_page_end = 17;</code>
     * @return This builder for chaining.
     */
    public Builder clearSkipWhiteLinesAtPageEnd() {
      copyOnWrite();
      instance.clearSkipWhiteLinesAtPageEnd();
      return this;
    }

    /**
     * <code>int32 text_darkness = 18;</code>
     * @return The textDarkness.
     */
    @java.lang.Override
    public int getTextDarkness() {
      return instance.getTextDarkness();
    }
    /**
     * <code>int32 text_darkness = 18;</code>
     * @param value The textDarkness to set.
     * @return This builder for chaining.
     */
    public Builder setTextDarkness(int value) {
      copyOnWrite();
      instance.setTextDarkness(value);
      return this;
    }
    /**
     * <code>int32 text_darkness = 18;</code>
     * @return This builder for chaining.
     */
    public Builder clearTextDarkness() {
      copyOnWrite();
      instance.clearTextDarkness();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:com.calnobex.print.PrinterSettings)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.calnobex.print.PrinterSettings();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "enabled_",
            "driver_",
            "dpi_",
            "width_",
            "height_",
            "marginLeft_",
            "cut_",
            "speedLimit_",
            "cutDelay_",
            "marginRight_",
            "marginTop_",
            "marginBottom_",
            "address_",
            "name_",
            "interface_",
            "keepAlive_",
            "skipWhiteLinesAtPageEnd_",
            "textDarkness_",
          };
          java.lang.String info =
              "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0000\u0000\u0001\u0007\u0002\f" +
              "\u0003\u0004\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0007\b\u0001\t\u0001\n\u0001" +
              "\u000b\u0001\f\u0001\r\u0208\u000e\u0208\u000f\f\u0010\u0007\u0011\u0007\u0012" +
              "\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.calnobex.print.PrinterSettings> parser = PARSER;
        if (parser == null) {
          synchronized (com.calnobex.print.PrinterSettings.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.calnobex.print.PrinterSettings>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  // @@protoc_insertion_point(class_scope:com.calnobex.print.PrinterSettings)
  private static final com.calnobex.print.PrinterSettings DEFAULT_INSTANCE;
  static {
    PrinterSettings defaultInstance = new PrinterSettings();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PrinterSettings.class, defaultInstance);
  }

  public static com.calnobex.print.PrinterSettings getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PrinterSettings> PARSER;

  public static com.google.protobuf.Parser<PrinterSettings> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
