/*
 * Builds, once when the class is first used, the protobuf file descriptor for the mini-app
 * messages and service from the embedded serialized data, with the Any type's file as its one
 * dependency. The static block first builds the file descriptor, and its assigner callback stores
 * the result for getDescriptor. It then picks the three message types by position and pairs each
 * with a field accessor table. The JVM runs this block before any static member is read, so
 * getDescriptor and the package-private statics are filled by the time they are used.
 */
package ir.zennovik.connector.intr;

import com.google.protobuf.AnyProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class MiniAppServiceProto {
  private MiniAppServiceProto() {}
  /**
   * The body is empty, so no extensions are added to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // Forwards to the lite overload, which adds nothing, so a full registry is left unchanged too.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Bound to message type index 0 in the static block and used to build the accessor table
   * declared next.
   */
  static final Descriptors.Descriptor
    internal_static_ir_zennovik_connector_intr_MiniAppMessage_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ir_zennovik_connector_intr_MiniAppMessage_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ir_zennovik_connector_intr_MiniAppRequest_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ir_zennovik_connector_intr_MiniAppRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ir_zennovik_connector_intr_MiniAppResponse_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ir_zennovik_connector_intr_MiniAppResponse_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split into literals that the compiler joins;
    // internalBuildGeneratedFileFrom parses it, so changing any character alters or breaks the
    // built descriptor.
    String[] descriptorData = {
      "\n\rminiApp.proto\022\032ir.zennovik.connector.int" +
      "r\032\031google/protobuf/any.proto\"\331\001\n\016MiniAp" +
      "pMessage\022\021\n\ttrackCode\030\001 \001(\t\022<\n\004type\030\002 \001(" +
      "\0162..ir.zennovik.connector.intr.MiniAppMess" +
      "ageType\022C\n\013requestType\030\003 \001(\0162..ir.zennovik." +
      "connector.intr.MiniAppRequestType\022\022\n\nreq" +
      "uestKey\030\004 \001(\t\022\017\n\007userKey\030\005 \001(\t\022\014\n\004data\030\006 " +
      "\001(\t\"\304\001\n\016MiniAppRequest\022\023\n\013channelName\030\001 " +
      "\001(\t\022\023\n\013serviceName\030\002 \001(\t\022\r\n\005token\030\005 \001(\t\022<" +
      "\n\013requestType\030\003 \001(\0162\'.ir.zennovik.connecto" +
      "r.intr.RequestType\022;\n\007message\030\004 \001(\0132*.ir" +
      ".zennovik.connector.intr.MiniAppMessage\"\266\001\n" +
      "\017MiniAppResponse\022\023\n\013channelName\030\001 \001(\t\022\023\n" +
      "\013serviceName\030\002 \001(\t\022<\n\013requestType\030\003 \001(\0162" +
      "\'.ir.zennovik.connector.intr.RequestType\022;" +
      "\n\007message\030\004 \001(\0132*.ir.zennovik.connector.in" +
      "tr.MiniAppMessage*9\n\013RequestType\022\013\n\007CONN" +
      "ECT\020\000\022\013\n\007MESSAGE\020\001\022\020\n\014HEALTH_CHECK\020\002**\n" +
      "\022MiniAppMessageType\022\010\n\004VIEW\020\000\022\n\n\006UPDATE\020\001" +
      "*=\n\022MiniAppRequestType\022\023\n\017REQUEST_COMMAN" +
      "D\020\000\022\022\n\016REQUEST_UPDATE\020\0012\200\001\n\016MiniAppService" +
      "\022n\n\rStreamConnect\022*.ir.zennovik.connector." +
      "intr.MiniAppRequest\032+.ir.zennovik.connecto" +
      "r.intr.MiniAppResponse\"\000(\0010\001B1\n\030ir.appsa" +
      "n.connector.intrB\023MiniAppServiceProtoP\001b" +
      "\006proto3"
    };
    // The callback receives the built root, and storing it is what gives getDescriptor its value,
    // so every lookup below must come after the build call.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            // Returning null supplies no extension registry to the builder.
            return null;
          }
        };
    // The Any file's descriptor is passed as the only dependency to resolve names against.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          AnyProto.getDescriptor(),
        }, assigner);
    // Indexes 0, 1 and 2 follow the order in which the message types appear in the embedded data,
    // so reordering them there would bind these fields to the wrong messages.
    internal_static_ir_zennovik_connector_intr_MiniAppMessage_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Each entry is a capitalized field name, given in field order; the table uses these names to
    // reach the message's accessors by reflection, six names for six fields here.
    internal_static_ir_zennovik_connector_intr_MiniAppMessage_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ir_zennovik_connector_intr_MiniAppMessage_descriptor,
        new String[] { "TrackCode", "Type", "RequestType", "RequestKey", "UserKey", "Data", });
    internal_static_ir_zennovik_connector_intr_MiniAppRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // The same pattern for the second message type, with five accessor names.
    internal_static_ir_zennovik_connector_intr_MiniAppRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ir_zennovik_connector_intr_MiniAppRequest_descriptor,
        new String[] { "ChannelName", "ServiceName", "Token", "RequestType", "Message", });
    internal_static_ir_zennovik_connector_intr_MiniAppResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Four names: it shares ChannelName, ServiceName, RequestType and Message with the request
    // table but has no Token.
    internal_static_ir_zennovik_connector_intr_MiniAppResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ir_zennovik_connector_intr_MiniAppResponse_descriptor,
        new String[] { "ChannelName", "ServiceName", "RequestType", "Message", });
    // Calling getDescriptor on the dependency makes sure its class is initialized once this block
    // completes.
    AnyProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
