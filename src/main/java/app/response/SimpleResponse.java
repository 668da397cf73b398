/*
 * Adds no fields, so it maps just the inherited status and message.
 */
package app.response;

public class SimpleResponse extends BaseResponse {
}
