package com.cymezo.idphotolite.bean

/**
 * Wrapper whose camelCase fields map to snake_case response keys through the Gson naming policy.
 */
class FeedbackToken(
    val feedbackKey: String,
    val feedbackUrl: String
)
