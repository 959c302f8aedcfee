package com.cymezo.idphotolite.bean

/**
 * Small request and response bodies of the API; field names map to snake_case JSON.
 */
class Channel(val name: String)

class Token(val token: String)

class Error(val message: String?, val code: Int?)

/**
 * Gson fills these classes reflectively, so a field missing from the JSON can leave even a
 * non-null Kotlin property null.
 */
class Configs(val versionInfo: VersionInfo?)

class VersionInfo(val latestVersion: String?, val minVersion: String?)

class Email(val email: String, val file: String, val subject: String, val content: String)

class Faq(val question: String, val answer: String)

class FaqResult(val list: List<Faq>)

/**
 * feedbackKey starts out null. With serializeNulls it is still sent, as feedback_key: null.
 */
class Feedback(val content: String, var feedbackKey: String? = null)

class FeedbackTokenResult(val feedbackKey: String, val feedbackTokens: List<FeedbackToken>)
