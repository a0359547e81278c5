/*
 * Builds message schemas by looking up message info and choosing a schema variant from the message
 * kind. Message info comes from a composite of two sources: the generated source first, then a
 * descriptor-based one loaded by reflection, or an empty source when that class cannot be loaded
 * or invoked. getSchema picks a message-set schema or a reflective schema, each in a lite or full
 * form, with unknown-field and extension handling chosen by syntax.
 */
package ads.internal.core;

import java.lang.reflect.InvocationTargetException;

public final class ProtoSchemaFactory implements SchemaFactory {
    /**
     * Stands in as the second source when the reflective lookup of DescriptorMessageInfoFactory
     * fails.
     */
    public static final MessageInfoSource fallbackFactory = new EmptyMessageInfoSource();
    public final MessageInfoSource messageInfoFactory;

    public ProtoSchemaFactory() throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        MessageInfoSource[] messageInfoFactories = new MessageInfoSource[2];
        messageInfoFactories[0] = GeneratedInfoSource.getInstance();
        MessageInfoSource descriptorMessageInfoFactory;
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
            descriptorMessageInfoFactory = (MessageInfoSource) clazz.getDeclaredMethod("getInstance").invoke((Object) null);
        } catch (Exception exception) {
            descriptorMessageInfoFactory = fallbackFactory;
        }
        messageInfoFactories[1] = descriptorMessageInfoFactory;
        CompositeMessageInfoSource messageInfoFactory2 = new CompositeMessageInfoSource(messageInfoFactories);

        Checks.checkNotNull(messageInfoFactory2, "messageInfoFactory");
        this.messageInfoFactory = messageInfoFactory2;
    }

    public static boolean isProto2Syntax(MessageInfo messageInfo) {
        // True when getSyntax() returns 1; getSchema uses this to choose unknown-field and
        // extension handling.
        return messageInfo.getSyntax() == 1;
    }

    @Override
    public final <T> MessageSchema<T> getSchema(Class<T> cls) {
        SchemaUtils.requireGeneratedMessage(cls);
        MessageInfo messageInfo = this.messageInfoFactory.infoFor(cls);
        // Message sets take priority: for them syntax is never checked, and only lite versus full
        // matters.
        if (messageInfo.isMessageSet()) {
            if (LiteMessage.class.isAssignableFrom(cls)) {
                return MessageSetSchema.newSchema(SchemaUtils.liteUnknownFields(), ExtensionSchemas.lite(), messageInfo.getDefaultInstance());
            }
            return MessageSetSchema.newSchema(SchemaUtils.proto2UnknownFields(), ExtensionSchemas.full(), messageInfo.getDefaultInstance());
        }
        if (LiteMessage.class.isAssignableFrom(cls)) {
            if (isProto2Syntax(messageInfo)) {
                return ReflectiveMessageSchema.newSchema(cls, messageInfo, NewInstanceSchemas.lite(), ListFieldSchemas.lite(), SchemaUtils.liteUnknownFields(), ExtensionSchemas.lite(), MapFieldSchemas.lite());
            }
            // Lite messages whose syntax is not 1 get no extension schema.
            return ReflectiveMessageSchema.newSchema(cls, messageInfo, NewInstanceSchemas.lite(), ListFieldSchemas.lite(), SchemaUtils.liteUnknownFields(), null, MapFieldSchemas.lite());
        }
        if (isProto2Syntax(messageInfo)) {
            return ReflectiveMessageSchema.newSchema(cls, messageInfo, NewInstanceSchemas.full(), ListFieldSchemas.full(), SchemaUtils.proto2UnknownFields(), ExtensionSchemas.full(), MapFieldSchemas.full());
        }
        // Full messages whose syntax is not 1 use proto3 unknown-field handling and no extension
        // schema.
        return ReflectiveMessageSchema.newSchema(cls, messageInfo, NewInstanceSchemas.full(), ListFieldSchemas.full(), SchemaUtils.proto3UnknownFields(), null, MapFieldSchemas.full());
    }
}
