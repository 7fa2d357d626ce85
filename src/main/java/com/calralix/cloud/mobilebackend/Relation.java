/*
 * Describes a relation from one owning object's key to objects of a target class. attach binds it
 * to a single owner and key, and toJson gives the server form, which holds only the target class
 * name.
 */
package com.calralix.cloud.mobilebackend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code Relation} クラスはアソシエーションの情報です。
 */
public final class Relation<T extends NCMBObject> {
    private NCMBObject owner = null;
    private String key = null;
    private String targetClass;

    /**
     * 引数に指定したクラスに対するRelationクラス
     * @param targetClass リレーションの対象となるクラス名
     */
    Relation(String targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * このRelationオブジェクトは、{@code parent}のオブジェクトに属し、キーの名前は{@code keyName}と仮定する
     *
     * @param parent このRelationオブジェクトを属させる {@code NCMBObject} のサブクラスオブジェクト
     * @param keyName このRelationオブジェクトに対するキーの名前（既に別のキーに属している場合は例外）
     */
    final void attach(NCMBObject parent, String keyName) {
        // The first attach call fixes owner and key, and later calls must repeat them. For example
        // attach(a, "likes") followed by attach(a, "tags") throws, as does attach(b, "likes"),
        // because owners are compared by identity, not by equals.
        if (owner == null) {
            owner = parent;
        }
        if (key == null) {
            key = keyName;
        }
        if (owner != parent) {
            throw new IllegalStateException(
                    "Internal error. One NCMBRelation retrieved from two different NCMBObjects.");
        }
        if (!key.equals(keyName)) {
            throw new IllegalStateException(
                    "Internal error. One NCMBRelation retrieved from two different keys.");
        }
    }

    /**
     * { "__type" : "Relation", "className" : 対象クラス名 } のJSONを返す。
     * @return サーバー向けのJSONオブジェクト
     */
    final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__type", "Relation");
        json.put("className", targetClass);
        return json;
    }

    /**
     * インスタンスのJSONの文字列表現を返す
     *
     * @return 文字列表現
     */
    @Override
    public final String toString() {
        // Renders through Logger.toJsonValue with a false flag rather than calling toJson
        // directly.
        return Logger.toJsonValue(this, false).toString();
    }
}
