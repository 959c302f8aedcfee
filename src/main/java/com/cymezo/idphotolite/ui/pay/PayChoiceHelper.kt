/*
 * Declares an empty class with no constructor parameters, members or behavior.
 */
package com.cymezo.idphotolite.ui.pay

class PayChoiceHelper
