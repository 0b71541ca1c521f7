package com.jalmelio.assistant.unity.pojo;

/**
 * Only subclasses can be passed as a MessagePOJO body or to sendQuery.
 */
public abstract class AbsPOJO {
    // NOTE:
    // 尤其注意序列化和反序列化都需要特别注意其实例变量的命名，
    // 需要完全与Unity中的命名一致，否则会序列化或反序列化失败
}
