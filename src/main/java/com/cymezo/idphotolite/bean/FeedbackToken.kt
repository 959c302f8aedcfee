package com.cymezo.idphotolite.bean

/**
 * Wrapper whose snake_case fields map to response keys one-to-one.
 */
class FeedbackToken(
    val feedback_key: String,
    val feedback_url: String
)
