package ui

/**
 * The type of ActivityPreview's state field, which nothing sets or reads.
 */
class PreviewState
