package app.moments

/** 当前用户在会议中的身份 */
enum class MeetingRole { Organizer, Guest }

/** 参会人的回复状态，序号与服务端 rsvp_status 相同：0 待回复，1 已接受，2 已拒绝 */
enum class MeetingPermissions { Pending, Accepted, Rejected }
