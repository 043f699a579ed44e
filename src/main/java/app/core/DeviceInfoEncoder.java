/*
 * Shares one ObjectEncoder instance and, once at class load, passes a deviceInfos descriptor
 * builder through the ncd_2 helpers.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DeviceInfoEncoder implements ObjectEncoder {

  public static final DeviceInfoEncoder INSTANCE = new DeviceInfoEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("deviceInfos");
    FavoritesUiState encoding = FavoritesUiState.DEFAULT;
    // nwy runs first with tag 1 and errorInfo; nie then takes its result with tag 2.
    com.huawei.hms.adapter.ncd_2.nie(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "errorInfo"));
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    EncoderSupport.checkValue(value);
    // A context of any other type throws ClassCastException here.
    ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
    // always fails with a NullPointerException
    throw null;
  }
}
