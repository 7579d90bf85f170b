/*
 * Adds nothing to StringTemplateRule and behaves exactly like it, with placeholders supplied by
 * whoever builds it.
 */
package app.json.rules;

public class SimpleTemplateRule extends StringTemplateRule {

}
