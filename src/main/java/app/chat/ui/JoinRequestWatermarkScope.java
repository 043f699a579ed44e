/*
 * Identifies one (tenant, user, group) triple, used as a scope for a join-request watermark. The
 * constructor stores the three ids and derives two string keys from them. Equality, hashing and
 * toString depend only on the ids.
 */
package app.chat.ui;


public final class JoinRequestWatermarkScope {
    public final long tenantId;
    public final long userId;
    public final long groupId;
    /**
     * Colon-joined ids. For example, tenant 1, user 2 and group 3 give "1:2:3".
     */
    public final String scopeKey;
    /**
     * The same triple with a fixed prefix. For the ids above this is
     * "viewed_max_request_id_1:2:3".
     */
    public final String viewedMaxRequestIdKey;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JoinRequestWatermarkScope)) {
            return false;
        }
        JoinRequestWatermarkScope joinRequestWatermarkScope = (JoinRequestWatermarkScope) other;
        // Leaving out the two keys is consistent because they are computed only from the three
        // ids, so equal ids always mean equal keys.
        return this.tenantId == joinRequestWatermarkScope.tenantId && this.userId == joinRequestWatermarkScope.userId && this.groupId == joinRequestWatermarkScope.groupId;
    }

    public int hashCode() {
        // Combines the hashes as (tenant*31 + user)*31 + group. For ids 1, 2 and 3, whose Long
        // hashes are 1, 2 and 3, this gives (31+2)*31+3 = 1026.
        return Long.hashCode(this.groupId) + (Long.hashCode(this.tenantId) * 31 + Long.hashCode(this.userId)) * 31;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("JoinRequestWatermarkScope(tenantId=");
        builder.append(this.tenantId);
        builder.append(", userId=");
        builder.append(this.userId);
        builder.append(", groupId=");
        // The derived keys are left out of the text, and only the three ids appear.
        return builder.append(this.groupId).append(")").toString();
    }

    public JoinRequestWatermarkScope(long tenantId, long userId, long groupId) {
        this.tenantId = tenantId;
        this.userId = userId;
        this.groupId = groupId;
        this.scopeKey = tenantId + ":" + userId + ":" + groupId;
        this.viewedMaxRequestIdKey = new StringBuilder("viewed_max_request_id_").append(tenantId).append(":").append(userId).append(":").append(groupId).toString();
    }
}
