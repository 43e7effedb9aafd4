/*
 * Declares a request body class with no fields, constructors or methods.
 */
package ru.allazo.model.request;

public class PutChatMembersBody {
}
